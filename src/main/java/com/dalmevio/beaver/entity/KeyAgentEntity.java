package com.dalmevio.beaver.entity;

/**
 * The agent who holds the keys of the house.
 */
public class KeyAgentEntity extends AgentEntity {
	private static final long serialVersionUID = 1L;
}
