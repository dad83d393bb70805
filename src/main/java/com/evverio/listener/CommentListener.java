/*
 * Single no-argument callback named Comment, with no return value.
 */
package com.evverio.listener;

public interface CommentListener {
	public abstract  void Comment();
}
