/*
 * Plain Serializable bean for one proposed port: id, name, url, how many votes it has and whether
 * the current user voted.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A proposed port and its votes (transceiver/portProposalList).
 */
public class VoteEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String url;
	/**
	 * vote_count is kept as text, so any arithmetic on it needs a parse first, and a non-numeric
	 * value would fail there.
	 */
	private String vote_count;
	/**
	 * voted defaults to false until it is set.
	 */
	private boolean voted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVote_count() {
		return vote_count;
	}

	public void setVote_count(String vote_count) {
		this.vote_count = vote_count;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}
}
