/*
 * Builds recommendation texts for a new project: a plain message, a WeChat variant without the
 * link, a Weibo post, and an email body and subject. The constructor cuts the link's query down to
 * its id parameter. The builders read the company, agent, project name and link fields, and the
 * Weibo and email texts also append the value SharePreferenceWrap returns for "user_phone".
 */
package com.dalmevio.beaver.entity;

import android.net.Uri;

import com.dalmevio.beaver.SharePreferenceWrap;

import java.io.Serializable;

/**
 * 新盘分享的实体
 */
public class NewHouseShareEntity implements Serializable {
	private String project_name = "";// 楼盘名称
	private String project_url = "";// 楼盘链接
	private String company_name = "";
	private String agent_name = "";

	public NewHouseShareEntity(String company_name, String agent_name,
			String project_name, String project_url) {
		super();
		// Arguments overwrite the "" initializers, so a null argument stays null, and
		// StringBuilder prints it as "null" in the texts.
		this.company_name = company_name;
		this.agent_name = agent_name;
		this.project_name = project_name;
		// Uri.parse throws NullPointerException for a null string, so project_url must be
		// non-null.
		Uri url = Uri.parse(project_url);
		// 只保留链接中的 id 参数
		String query = url.getEncodedQuery();
		this.project_url = query == null ? project_url : project_url.replace(query,
				"id=" + url.getQueryParameter("id"));
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getProject_url() {
		return project_url;
	}

	public void setProject_url(String project_url) {
		this.project_url = project_url;
	}

	@Override
	public String toString() {
		return this.project_name + ":" + this.project_url;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String createMessage() {
		// Result is "您好，" + company + " " + agent + " 为您推荐：" + project + " " + link; createEmail
		// reuses it, so a change here also changes the email body.
		StringBuffer sb = new StringBuffer();
		sb.append("您好，");
		sb.append(new StringBuilder().append(company_name).append(" ")
				.append(agent_name).append(" ").append("为您推荐：")
				.append(project_name).append(" ").append(project_url)
				.toString());
		return sb.toString();
	}

	/**
	 * 生成微信信息
	 * 
	 * @return
	 */
	public String createWeixinMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("您好，");
		sb.append(new StringBuilder().append(company_name).append(" ")
				.append(agent_name).append(" ").append("为您推荐：")
				.append(project_name).toString());
		return sb.toString();
	}

	/**
	 * 生成微博信息
	 * 
	 * @return
	 */
	public String createWeibo() {
		SharePreferenceWrap mSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sb = new StringBuffer();
		sb.append("新盘分享：");
		sb.append(new StringBuilder().append(project_name).append("，")
				.append(project_url).append("。").append(agent_name).append("，")
				.append(mSharePreferenceWrap.getString("user_phone", "")).toString());
		return sb.toString();
	}

	/**
	 * 生成邮件内容
	 * 
	 * @return
	 */
	public String createEmail() {
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(createMessage());
		sBuffer.append("\n\n");
		sBuffer.append("祝您万事如意。");
		sBuffer.append("\n\n");
		sBuffer.append(agent_name + " "
				+ eallSharePreferenceWrap.getString("user_phone", "")).append("\n")
				.append(company_name).append("\n");
		return sBuffer.toString();
	}

	/**
	 * 生成邮件标题
	 * 
	 * @return
	 */
	public String createEmailTilte() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(agent_name).append("为您推荐新盘");
		return sBuffer.toString();
	}
}
