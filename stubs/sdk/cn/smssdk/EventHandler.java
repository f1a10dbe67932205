// Stand-in for the Mob SMSSDK verification code SDK, which no registry serves: told the result of each code request and submission.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
