package tv.freewheel.hybrid.renderers.interfaces;

import java.util.HashMap;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): an ad renderer; times in seconds.
 */
public interface IRenderer {
    void load(IRendererContext rendererContext);

    void start();

    void pause();

    void resume();

    void stop();

    void dispose();

    void resize();

    double getDuration();

    double getPlayheadTime();

    HashMap<String, String> getModuleInfo();
}
