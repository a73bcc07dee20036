package com.game.tangguo;

/**
 * Told by CandyActivity when the activity pauses and resumes.
 */
public interface ActivityState {
	/**
	 * Called after the director has paused; act_resume is called after the director has resumed.
	 */
	void act_pause();

	void act_resume();
}
