/*
 * Drives a Rabbit and two Items through their states by drawing them on an offscreen image and
 * calling trigger at each stage.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Entity;
import unnamed.Item;
import unnamed.Rabbit;

/** A mole or an item rises, is up, goes down and is gone, and can be hit only while up. */
public class EntityTest {
    /**
     * trigger gives the miss value while the entity rises, while it goes down and after it is
     * gone.
     */
    private void risesAndGoes(Entity entity, int missValue) throws Exception {
        Graphics g = Image.createImage(320, 240).getGraphics();
        assertEquals(missValue, entity.trigger());
        // Draws past the up state to going down without a strike.
        Host.drawTo(entity, 1, g);
        assertEquals(missValue, entity.trigger());
        drawUntilGone(entity, g);
        assertEquals(missValue, entity.trigger());
    }

    private void isHitWhileUp(Entity entity, int hitValue) throws Exception {
        Graphics g = Image.createImage(320, 240).getGraphics();
        Host.drawTo(entity, 2, g);
        // The first strike returns the hit value and moves the entity to state 3, the hit state. A
        // second strike returns 0, so one strike counts only once.
        assertEquals(hitValue, entity.trigger());
        assertEquals(Byte.valueOf((byte) 3), Host.get(entity, "state"));
        assertEquals(0, entity.trigger());
        drawUntilGone(entity, g);
    }

    private void drawUntilGone(Entity entity, Graphics g) {
        // Capped at 100 draws so that a stuck entity fails the assertion instead of hanging.
        for (int i = 0; i < 100 && entity.isAlive(); i++)
            entity.draw(g);
        assertFalse(entity.isAlive());
    }

    @Test
    public void aMoleIsHitOnlyWhileUp() throws Exception {
        Host.canvas();
        risesAndGoes(new Rabbit(0), -1);
        isHitWhileUp(new Rabbit(0), 1);
    }

    @Test
    public void anItemIsHitOnlyWhileUp() throws Exception {
        Host.canvas();
        risesAndGoes(new Item((byte) 6, 0), 0);
        isHitWhileUp(new Item((byte) 3, 0), 3);
    }
}
