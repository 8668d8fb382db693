package com.sap.it.ide.commons.plugins.scheduler.ui;

import com.sap.it.ide.commons.plugins.scheduler.adapter.model.SchedulerModel;

import java.util.TimeZone;

/**
 * Creates and serializes the schedules of timer start events; a schedule is stored on the event as
 * one line of ';'-separated key=value pairs.
 */
public final class SchedulerAPI {

	private SchedulerAPI() {
	}

	/** A new timer fires once, right after deployment, in the local time zone. */
	public static SchedulerModel getDefaultSchedulerModelConfiguration() {
		SchedulerModel model = new SchedulerModel();
		model.setTrigger(SchedulerModel.Trigger.FIRE_NOW);
		model.setTimeZone(TimeZone.getDefault().getID());
		return model;
	}

	/** E.g. "trigger=FIRE_NOW;timeZone=Europe/Berlin"; unset fields are left out. */
	public static String serialize(SchedulerModel model) {
		StringBuilder text = new StringBuilder("trigger=").append(model.getTrigger()); //$NON-NLS-1$
		if (model.getTimeZone() != null) {
			text.append(";timeZone=").append(model.getTimeZone()); //$NON-NLS-1$
		}
		return text.toString();
	}
}
