package com.dalmevio.beaver.entity;

/**
 * The agent who entered the house or client.
 */
public class InputAgentEntity extends AgentEntity {
	private static final long serialVersionUID = 1L;
}
