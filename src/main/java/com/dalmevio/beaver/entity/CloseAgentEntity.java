package com.dalmevio.beaver.entity;

/**
 * The agent who closed the house or client.
 */
public class CloseAgentEntity extends AgentEntity {
	private static final long serialVersionUID = 1L;
}
