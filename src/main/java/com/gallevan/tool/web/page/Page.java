/*
 * Holds one pagination-bar entry: its page number, whether it is current, and an optional link.
 */
package com.gallevan.tool.web.page;

public class Page {
	public int number;
	public boolean isActive;
	public String link;

	public Page(int number) {
		this.number = number;
	}

	public Page(int number, boolean isActive) {
		this.number = number;
		this.isActive = isActive;
	}

	@Override
	public String toString() {
		// The current page renders bracketed, so 3 prints as [3].
		if (isActive)
			return "[" + number + "]";
		else
			return String.valueOf(number);
	}
}
