/*
 * Part of the backend replacement (see StubServer): ordering and paying.
 */
package stubserver;

class Orders {
	static void register(final StubServer s) {
	}
}
