// Stand-in for the engine SDK's AbilityTarget (the SDK cannot be had). The code in this tree only
// passes it around (ProgressController.setChecker, ResultChecker.check), so it has no members.
package com.cyroza.engine.ability;

public interface AbilityTarget {
}
