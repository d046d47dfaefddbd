package com.growingio.agent.compile;

import android.app.AlertDialog;
import android.view.View;

// A class for the agent to rewrite: a click listener's entry and a dialog's show call.
public class AgentSample {

	public void onClick(View v) {
		System.out.println("clicked");
	}

	void open(AlertDialog dialog) {
		dialog.show();
	}

	public static void main(String[] args) {
		new AgentSample().onClick(null);
		new ProcessBuilder("true").command();
	}
}
