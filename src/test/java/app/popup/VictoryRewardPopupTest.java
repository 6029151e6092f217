package app.popup;

import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.widget.WheelComponents;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class VictoryRewardPopupTest {
    @Test
    public void wheelCoinPrizeIsShownAndPaidOnReceive() throws Exception {
        GameHarness.start();
        GameHarness.onRender((Callable<Void>) () -> {
            BaseGame.setScreen(ScreenContext.inst(), "wheel");
            int money = BaseGame.session().profile.money;
            WheelComponents.WheelItem coins = WheelComponents.WheelItem.newInst(BaseGame.asset().getTG("spin_item_7"), 7,
                    WheelComponents.ItemType.COIN, 50, "x 50", 10);
            // The wheel stops on the coins, as WheelComponents reports it.
            Field listener = WheelComponents.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((WheelComponents.WheelListener) listener.get(WheelComponents.inst())).end(coins);
            assertEquals(money, BaseGame.session().profile.money);
            assertNotNull(BaseGame.renderer().query(16).getStage());
            BaseGame.renderer().query(16).handleEvent(null, "claim_reward", 6, null);
            assertEquals(money + 50, BaseGame.session().profile.money);
            return null;
        });
    }
}
