package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * The operations allowed on a house (house/operation, data.operation).
 */
public class Operat implements Serializable {
	private static final long serialVersionUID = 1L;
}
