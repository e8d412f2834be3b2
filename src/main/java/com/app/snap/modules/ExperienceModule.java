package com.app.snap.modules;

/**
 * Names the app's log tag (UKApplication.TAG).
 */
public class ExperienceModule {
}
