/*
 * Part of the backend replacement (see StubServer): the forum (posts, replies, likes, collections, new posts).
 */
package stubserver;

class Forum {
	static void register(final StubServer s) {
	}
}
