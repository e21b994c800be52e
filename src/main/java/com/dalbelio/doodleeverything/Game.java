/*
 * Application subclass that, when the process starts, stores itself and a new GameResource in
 * static fields, then runs GameService's two initialization steps; other classes, such as
 * CheckedPermission reading its launch counter, reach both through the static getters.
 */
package com.dalbelio.doodleeverything;

import androidx.multidex.MultiDexApplication;

import com.dalbelio.Utils.GameResource;
import com.dalbelio.Utils.Utils;

public class Game extends MultiDexApplication
{

  private static final String TAG = "!*** Game";
  private static Game mApplication;
  private static GameResource gameResources; 

  public void onCreate()
  {
    super.onCreate();
    Utils.Log(TAG, "onCreate");
    this.mApplication = this;
    this.gameResources = new GameResource(mApplication);
    GameService.InitAppInit(mApplication);
    GameService.CreateExtendsLibs(mApplication);
  }

  public synchronized static GameResource getGameResource()
  {
    return gameResources;
  }

  public static Game sharedGame()
  {
    return mApplication;
  }

}
