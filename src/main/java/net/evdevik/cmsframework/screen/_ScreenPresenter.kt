package net.evdevik.cmsframework.screen

/**
 * This allows us to write ScreenPresenter's without needing to parameterize them, and avoiding some of the casts that would imply.
 */
abstract class _ScreenPresenter {

    /**
     * One callback for each _Screen lifecycle step: load, resume, pause, unload.
     */
    public abstract fun screenDidLoad();

    public abstract fun screenDidResume();

    public abstract fun screenDidPause();

    public abstract fun screenDidUnload();
}
