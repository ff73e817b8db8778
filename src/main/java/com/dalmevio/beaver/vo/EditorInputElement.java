package com.dalmevio.beaver.vo;

/**
 * Text field ("input") or range of two fields ("range").
 */
public class EditorInputElement extends EditorElement {

}
