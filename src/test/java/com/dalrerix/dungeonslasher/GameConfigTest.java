/*
 * Parses the config.json test resource with GameConfig.parseConfig and checks the values read. The
 * first test checks the switches, the WeChat id, the theme and its colours. The second removes
 * each optional gameConfig key in turn and checks that parsing still succeeds and the pay section
 * is still read.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordarex.sdk.config.GameConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    private JSONObject config() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/config.json")) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one string.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void parseConfigReadsSwitchesAndColours() throws Exception {
        // A new GameConfig is parsed directly, leaving the shared instance untouched.
        GameConfig config = new GameConfig();
        assertTrue(config.parseConfig(config()));
        assertTrue(config.isSmsLoginSwitch());
        assertTrue(config.isJiGuangLoginSwitch());
        assertFalse(config.isWeiXinLoginSwitch());
        assertFalse(config.isGameUpdateSwitch());
        assertTrue(config.isChangeAccountSwitch());
        assertEquals("1765843200000", config.getTimeStamp());
        assertEquals("wx-test", config.getWeiXinAppId());
        assertEquals("brown", config.getThemeName());
        assertEquals("#222222", config.getTextColor());
        assertEquals("#8B5A2B", config.getBtnBackgroundColor());
        // a colour the style leaves out falls back to the default
        assertEquals("#A1A2A2", config.getBtnTextColor());
    }

    @Test
    public void parseConfigWithoutOptionalKeysReadsTheRest() throws Exception {
        for (String key : new String[]{"clientStyle", "gameUpdateSwitch", "changeAccountSwitch"}) {
            // config() is read again in each round, so only one key is missing at a time.
            JSONObject json = config().put("gamePayConfig", new JSONObject().put("weixinAppId", "wx-pay"));
            json.getJSONObject("gameConfig").remove(key);
            GameConfig config = new GameConfig();
            assertTrue(key, config.parseConfig(json));
            // getWeixinAppId must return the id from gamePayConfig, separate from the login id
            // checked above.
            assertEquals(key, "wx-pay", config.getWeixinAppId());
        }
    }
}
