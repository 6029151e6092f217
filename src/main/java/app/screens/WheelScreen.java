/*
 * Screen for the lucky wheel; on first show it registers the wheel popup and the free-spin popup,
 * then on every show it places a background and the wheel component.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseScreen;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.LogicGroup;

import app.popup.FreeSpinPopup;

public class WheelScreen extends BaseScreen {
    /**
     * Ensures the two components are registered once, even across repeated `show` calls.
     */
    public boolean initialized = false;
    
    public WheelScreen() {
        this.name = "wheel";
    }

    private void initComponents() {
        renderer.addComponent(10,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new app.popup.WheelScreen(renderer, asset, session)));
        renderer.addComponent(19,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new FreeSpinPopup(renderer, asset, session)));
    }

    @Override
    public void show(ScreenContext screenContext) {
        if (!initialized) {
            initComponents();
            initialized = true;
        }
        asset.img().region("background").parent(renderer.staticUIRoot, 0, 0, Align.center).build();
        // Only component 10 is placed; component 19 is registered but not added here.
        renderer.addStaticUI(renderer.query(10), 0, 0, Align.center);
    }
}
