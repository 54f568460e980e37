/*
 * Enemy variant using the devil animation and battle parameters; Enemy.StaticInit must have run
 * first.
 */
package ru.selvilin.gameobjects.ArtInt.enemies;

import ru.selvilin.screens.battlescreen.BattleParams;

public class Devil extends Enemy
{
	public Devil(int indX, int indY)
	{
		super(indX, indY);
		
		curAnimation = devilAnimation;
		
		battleParams = BattleParams.DEVIL;
	}
}
