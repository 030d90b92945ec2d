/*
 * Part of the backend replacement (see StubServer): shop and project details, comments, shop lists.
 */
package stubserver;

class Shops {
	static void register(final StubServer s) {
	}
}
