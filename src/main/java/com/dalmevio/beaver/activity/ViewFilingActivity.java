package com.dalmevio.beaver.activity;

/**
 * 报备详情：报备跟进页面（"url"，来自跟进列表或聊天中的报备消息），与 WebViewActivity 的显示相同。
 */
public class ViewFilingActivity extends WebViewActivity {
}
