package com.dh.paysdk.entities;

/**
 * How a pay dialog ended for the game: back to the game from the pay page, or the player gave
 * up the order.
 */
public enum PayCallBackType {
	/**
	 * AppActivity reports PayCallBackGame as a finished pay and PayGiveUpOrder as not paid.
	 */
	PayCallBackGame, PayGiveUpOrder
}
