package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;

import unnamed.Entity;
import unnamed.GameCanvas;

/** Starts the MIDlet in MicroEmulator's headless host in this JVM and drives it as a player would. */
final class Host {
    /**
     * The same codes as the start of Game's key codes.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, FIRE = -5;

    /**
     * The emulator starts only once per JVM. Later calls reuse the canvas, so tests share the
     * game's state.
     */
    static GameCanvas canvas() throws Exception {
        if (GameMidlet.getCanvas() == null) {
            // An in-memory record store and a 320 × 240 screen.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "320", "240",
                    "com.valroto.dishu.GameMidlet"});
            waitFor(() -> GameMidlet.getCanvas() != null && GameMidlet.getCanvas().isShown());
        }
        return GameMidlet.getCanvas();
    }

    static GameScreen scene() throws Exception {
        return (GameScreen) get(GameCanvas.class, null, "scene");
    }

    static PlayScreen play() throws Exception {
        return (PlayScreen) get(scene(), "panel");
    }

    static int state() throws Exception {
        return scene().state;
    }

    /** A key pressed, held for the frame that takes it, and released. */
    static void key(int keyCode) throws Exception {
        call("keyPressed", keyCode);
        waitFor(() -> (Integer) get(canvas(), "pressedKeys") == 0);
        Thread.sleep(150);
        call("keyReleased", keyCode);
    }

    private static void call(String name, int keyCode) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        m.invoke(canvas(), keyCode);
    }

    /** Keys until the scene is in the wanted state. */
    static void keyTo(int keyCode, int state) throws Exception {
        key(keyCode);
        waitFor(() -> state() == state);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits for up to 10 seconds; a timeout fails the test through the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** From the sound question to the main menu, music off. */
    static void toMenu() throws Exception {
        canvas();
        // RIGHT_SOFT answers no to the sound question, which leads to the menu in state 3.
        keyTo(RIGHT_SOFT, 3);
    }

    /** From the main menu into the first level (0) or endless mode (1), until the countdown is over. */
    static PlayScreen startPlaying(int menuIndex) throws Exception {
        // KEY_NUM6 steps the menu on until the wanted entry is chosen.
        while ((Integer) get(scene(), "menuIndex") != menuIndex)
            key(Canvas.KEY_NUM6);
        key(FIRE);
        // The first level goes through the map (state 13) before loading.
        if (menuIndex == 0)
            keyTo(FIRE, 13);
        return untilPlaying();
    }

    /** Past a level's loading and opening messages, until the countdown is over. */
    static PlayScreen untilPlaying() throws Exception {
        // Waits for state 14 with a message up, then presses FIRE until neither a choice nor help
        // is left.
        waitFor(() -> state() == 14 && (scene().getChoice() != -1 || scene().helpIndex > 0));
        waitFor(() -> {
            if (scene().helpIndex == -1 && scene().getChoice() == -1)
                return true;
            key(FIRE);
            return false;
        });
        // A countdown of -1 means play has begun.
        waitFor(() -> (Integer) get(play(), "countdown") == -1);
        return play();
    }

    /** A timed level's last second run out with this score, to the result screen. */
    static void timeUp(PlayScreen play, int score) throws Exception {
        set(play, "score", score);
        set(play, "timeLeft", 1);
        // With one second left, the next tick ends the level and the result shows in state 21.
        waitFor(() -> state() == 21);
    }

    /** An entity drawn until it is in the wanted state (0 rising, 2 up, 1 going down, 3 hit). */
    static Entity drawTo(Entity entity, int state, Graphics g) throws Exception {
        for (int i = 0; i < 100 && (Byte) get(entity, "state") != state; i++)
            entity.draw(g);
        // Unboxes the Byte so the compare is of numbers, not of objects.
        assertEquals(state, (byte) (Byte) get(entity, "state"));
        return entity;
    }

    static Object get(Object target, String name) throws Exception {
        return get(target.getClass(), target, name);
    }

    static Object get(Class<?> type, Object target, String name) throws Exception {
        return field(type, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        set(target.getClass(), target, name, value);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    /**
     * Searches the superclasses too, so fields declared on Entity can be read through Rabbit or
     * Item.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
