package com.dalmevio.beaver.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * Something that can be shared (a house, or a set of recommended houses or clients): builds the
 * texts for each share channel from the share key. It travels in intents, hence Serializable.
 */
public interface IShareDateCreate extends Serializable {

	String createEmail(Context context, String key);

	String createEmailTilte(Context context, String key);

	String createWeiBo(Context context, String key);

	String createWeiXin(Context context, String key);

	String createWeiXinTitle(Context context, String key);

	String createMessage(Context context, String key);

	/**
	 * The shared ids, ";"-separated.
	 */
	String getIds();

	String getType();

	/**
	 * The picture shown with the share.
	 */
	String getPics();
}
