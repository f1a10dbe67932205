// Stand-in for the RongCloud IM SDK, which no registry serves: the Group event type that the conversation list listens for.
package io.rong.imlib.model;

public class Group {
}
