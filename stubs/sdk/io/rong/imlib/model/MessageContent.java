// Stand-in for the RongCloud IM SDK, which no registry serves: the base type of message contents.
package io.rong.imlib.model;

public abstract class MessageContent {
}
