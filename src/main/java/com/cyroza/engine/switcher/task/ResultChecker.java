/*
 * Decides in ProgressController.finish whether a non-negative switch result is accepted.
 */
package com.cyroza.engine.switcher.task;

import com.cyroza.engine.ability.AbilityTarget;

public interface ResultChecker {

	boolean check(AbilityTarget ch);
}
