/*
 * Enemy variant using the wolf animation and battle parameters; Enemy.StaticInit must have run
 * first.
 */
package ru.selvilin.gameobjects.ArtInt.enemies;

import ru.selvilin.screens.battlescreen.BattleParams;

public class Wolf extends Enemy
{
	public Wolf(int indX, int indY)
	{
		super(indX, indY);
		
		curAnimation = wolfAnimation;		
		
		battleParams = BattleParams.WOLF;
	}
}
