/*
 * Part of the backend replacement (see StubServer): activities, banner pages and promotions.
 */
package stubserver;

class Activities {
	static void register(final StubServer s) {
	}
}
