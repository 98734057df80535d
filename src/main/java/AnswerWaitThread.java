//
// Waits on a separate thread for the dialog to be answered,
// since the modal dialog blocks the thread that shows it.
//
class AnswerWaitThread extends Thread {
	//
	// the dialog to wait on
	//
	private final FirstRunBox owner;

	AnswerWaitThread(FirstRunBox owner) {
		this.owner = owner;
	}

	public void run() {
		// Blocks this thread instead of the thread showing the modal dialog.
		owner.awaitAnswer();
	}
}
