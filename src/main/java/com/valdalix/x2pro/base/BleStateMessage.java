package com.valdalix.x2pro.base;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Base of the charger state objects that BleService posts on the LiveEventBus by their class.
 */
public class BleStateMessage implements LiveEvent {
}
