package com.dalmevio.beaver.event;

/**
 * The kinds of EventMessage that EventCenter dispatches.
 */
public enum MessageType {
	PICCONTROL, FORLOGINOUT, ADDFOLLOWFORCE, APPUPDATE, APPUPDATEFROCE, TOKENEXPRICE, UPLOAD_FAILED, UPLOADED, UPLOADIMG, UPLOADING_NORMAL, COMINGPUSH, COMINGMESSAGE
}
