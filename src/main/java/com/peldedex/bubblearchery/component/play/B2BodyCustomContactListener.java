package com.peldedex.bubblearchery.component.play;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

/**
 * Sets isHittedByArrow on a bubble (type 1) or a pipe (type 2) when it starts touching an arrow
 * (type 0). Nothing here clears the flag.
 */
public class B2BodyCustomContactListener implements ContactListener {

    /*
     this method is called when 2 bodies start touching,
     if one of them is the arrow (type 0) and the other one is a bubble (type 1) or a pipe (type 2),
     the bubble or pipe is marked as hit by the arrow
     */
    @Override
    public void beginContact(Contact contact) {
        B2BodyUserData userData1 = (B2BodyUserData) contact.m_fixtureA.m_body.getUserData();
        B2BodyUserData userData2 = (B2BodyUserData) contact.m_fixtureB.m_body.getUserData();

        // Contacts where either body has no user data are ignored.
        if (userData1 != null && userData2 != null) {

            if (userData1.getBodyType() == 0 &&
                    (userData2.getBodyType() == 1 ||
                            userData2.getBodyType() == 2)) {
                // arrow hit bubble or pipe
                userData2.isHittedByArrow = true;
            } else {
                // Box2D does not fix which body is A, so the pair is checked in both orders.
                if (userData2.getBodyType() == 0 &&
                        (userData1.getBodyType() == 1 ||
                                userData1.getBodyType() == 2)) {
                    // arrow hit bubble or pipe
                    userData1.isHittedByArrow = true;
                }

            }

        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

}
