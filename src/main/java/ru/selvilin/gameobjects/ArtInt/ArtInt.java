/*
 * Keeps the field's enemies. It spawns them on a timer that depends on the hero's biome, up to a
 * cap, and updates and removes them each frame. After a won battle it removes the enemy that
 * fought. The list is static and created by the constructor, which must run before notBattleEnded.
 */
package ru.selvilin.gameobjects.ArtInt;

import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.ArtInt.enemies.Enemy;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.gameobjects.terrain.TerrainGenerator;
import ru.selvilin.utility.Mediator;

public class ArtInt
{
	private float SPAWN_TIME;
	private float spawnTime = 0.f;
	private static Array<Enemy> enemies;
	private int MAX_ENEMY_AMOUNT;
	
	public ArtInt()
	{
		// Loads the shared art that the Wolf and Devil constructors read, so it must come before
		// any spawn.
		Enemy.StaticInit();
		enemies = new Array<Enemy>();
		
		if(Mediator.WOLF_ON_START)
		{
			enemies.add(Enemy.Spawn(TerrainGenerator.RotatePositionX(5),TerrainGenerator.RotatePositionY(4), Enemy.EnemyType.DEVIL));
			enemies.add(Enemy.Spawn(TerrainGenerator.RotatePositionX(4),TerrainGenerator.RotatePositionY(5), Enemy.EnemyType.WOLF));
		}
	}
	
	public void Update(float dT)
	{
		Enemy.EnemyType enemyType;
		boolean battleBegan;
		
		Terrain.BiomType bType = Hero.GetHeroBiomType();
		switch(bType)
		{
			case FOREST:
				SPAWN_TIME = 5.f;
				MAX_ENEMY_AMOUNT = 3;
				enemyType = Enemy.EnemyType.WOLF;
				break;
			case SWAMP:
				SPAWN_TIME = 3.f;
				MAX_ENEMY_AMOUNT = 10;
				enemyType = Enemy.EnemyType.DEVIL;
				break;
			default:
				SPAWN_TIME = 5.f;
				MAX_ENEMY_AMOUNT = 1;
				enemyType = Enemy.EnemyType.WOLF;
				break;
		}
		 		
		spawnTime += dT;
		
		if(enemies.size < MAX_ENEMY_AMOUNT)
		{
			if(spawnTime >= SPAWN_TIME)
			{
				// Subtracting keeps the surplus. With SPAWN_TIME 5 and 12 accumulated, one enemy
				// spawns now and the 7 left spawns another next frame. A failed spawn still uses
				// up the time.
				spawnTime -= SPAWN_TIME;
				
				Enemy newWolf = Enemy.Spawn(enemyType);
				if(newWolf != null)
				{
					enemies.add(newWolf);
				}
			}
		}
		
		int i = 0;
		while(i < enemies.size)
		{
			battleBegan = enemies.get(i).Update(dT);
			
			if(enemies.get(i).isDead())
			{
				// Removal shifts later items down, so i advances only when nothing was removed.
				enemies.removeIndex(i);
			}
			else
			{
				++i;
			}
			
			// In the frame a battle starts, enemies after this one are not updated.
			if(battleBegan) return;
		}		
	}	
	
	public void Draw()
	{
		for(Enemy wolf : enemies)
		{
			wolf.Draw();
		}
	}
	
	public void Dispose()
	{
		Enemy.StaticDispose();
		
		enemies.clear();
	}
	
	public static void notBattleEnded(boolean heroLooser)
	{
		if( !heroLooser)
		{
			for(int i = 0; i < enemies.size; ++i)
			{
				if(enemies.get(i).isFighting())
				{
					enemies.removeIndex(i);
					return;
				}
			}
		}
	}
}
