/*
 * Stand-in for ShareSDK's ShortMessage platform (no share service here): only its name.
 */
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
