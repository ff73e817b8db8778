package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * What the current user may change on a house or client detail.
 */
public class ModifyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
