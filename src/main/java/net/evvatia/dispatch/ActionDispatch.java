/*
 * Wires Swing component events to a named method on a target object through
 * java.beans.EventHandler proxies, so no listener class is written by hand; connectMouse adds two
 * listeners, one for presses and one for drags.
 */
package net.evvatia.dispatch;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.EventHandler;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

public class ActionDispatch {

    public static void connect(AbstractButton ab, Object target, String cmd) {
	ab.addActionListener(EventHandler.create(ActionListener.class, target, cmd));
    }

    public static void connect(JSpinner sp, Object target, String cmd) {
	sp.addChangeListener(EventHandler.create(ChangeListener.class, target, cmd));
    }

    public static void connect(JTextField tx, Object target, String cmd) {
	tx.addActionListener(EventHandler.create(ActionListener.class, target, cmd));
    }

    public static void connectMouse(JComponent c, Object target, String cmd) {
	// Only the named listener method fires the action, passing the event's point property, so the
	// target method takes a java.awt.Point and other mouse callbacks do nothing.
	c.addMouseListener(EventHandler.create(MouseListener.class, target, cmd, "point", "mousePressed"));
	c.addMouseMotionListener(EventHandler.create(MouseMotionListener.class, target, cmd, "point", "mouseDragged"));
    }

}
