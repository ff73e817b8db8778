package com.dalmevio.im.ui.activity;

// PLACEHOLDER: scaffolding so the tree compiles; its area issue replaces it with the real screen.
public class EALLMUChatActivity extends org.holoeverywhere.app.Activity {
}
