/*
 * Checks that a capacity-one ObjectPool returns a released Star for reuse, that initialize clears
 * its removal flag, and that extra releases are not kept.
 */
package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObjectPoolTest {

	@Test
	public void releasedObjectComesBackResetAndPoolKeepsNoMoreThanCapacity() {
		ObjectPool<Star> pool = new ObjectPool<Star>(1, new Star.StarCreator());
		Star star = pool.borrow();
		star.initialize(0, 0, 480, 15);
		star.calculate(1);
		assertTrue(star.remove);
		Star other = pool.borrow();
		pool.release(star);
		// The pool already holds star, so this release exceeds capacity and other must not come
		// back from a later borrow.
		pool.release(other);
		assertSame(star, pool.borrow());
		star.initialize(0, 0, 480, 15);
		assertFalse(star.remove);
		assertEquals(1, star.alpha, 0);
		assertNotSame(other, pool.borrow());
	}

}
