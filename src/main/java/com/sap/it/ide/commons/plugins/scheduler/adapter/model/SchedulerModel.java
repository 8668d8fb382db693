package com.sap.it.ide.commons.plugins.scheduler.adapter.model;

/**
 * When a timer start event fires, in a time zone.
 */
public class SchedulerModel {

	public enum Trigger {
		/** Once, right after deployment. */
		FIRE_NOW
	}

	private Trigger trigger = Trigger.FIRE_NOW;
	private String timeZone;

	public Trigger getTrigger() {
		return trigger;
	}

	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
