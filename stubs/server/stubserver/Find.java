/*
 * Part of the backend replacement (see StubServer): shops near a position.
 */
package stubserver;

class Find {
	static void register(final StubServer s) {
	}
}
