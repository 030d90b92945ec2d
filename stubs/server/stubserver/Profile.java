/*
 * Part of the backend replacement (see StubServer): the Me tab (USERINFO counts, MESSAGE, FEEK, ISSHAREFIRST).
 */
package stubserver;

class Profile {
	static void register(final StubServer s) {
	}
}
