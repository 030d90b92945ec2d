/*
 * Part of the backend replacement (see StubServer): the user's orders (detail, delete, booking, refund, review).
 */
package stubserver;

class MyOrders {
	static void register(final StubServer s) {
	}
}
