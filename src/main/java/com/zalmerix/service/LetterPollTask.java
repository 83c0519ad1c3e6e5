package com.zalmerix.service;

import java.util.TimerTask;

class LetterPollTask extends TimerTask {

	final LetterChatService service;

	LetterPollTask(LetterChatService service) {
		this.service = service;

	}

	@Override
	public void run() {
		try {
			// Exceptions are caught because an uncaught one would end the Timer thread and stop
			// all later polls.
			service.requestLetters(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
