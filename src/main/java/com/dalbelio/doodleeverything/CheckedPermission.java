/*
 * Asks for the app's manifest permissions one at a time before starting the game. The constructor
 * counts launches in a stored setting and builds the permission list from the package's requested
 * permissions. Checked requests the first permission not yet granted and returns false. Each
 * result that arrives in onRequestPermissionsResult either leads to the next request or, once none
 * remain, to StartGame, which waits a second and runs the callback. countRequest on each entry is
 * how many more answers a permission may receive before it is skipped.
 */
package com.dalbelio.doodleeverything;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalbelio.Utils.Utils;

import java.util.ArrayList;

public class CheckedPermission
{
  final private String GAME_IS_STARTING = "game_is_starting";
  int count_starting;
  Activity mActivity;
  callback_after_check mCallback;
  private PairPermission[] neededPermission;
  private int LOCATION_REQUEST_CODE = 100;
  public interface callback_after_check {
		  public abstract void callback();
  }
  
  class PairPermission {
      public String name;
      public int request;
      public int countRequest = 1;
      public String text;

      PairPermission(String name, int request) {
		  this.name = name;
		  this.request = request;
      }
      PairPermission(String name, int request, int cnt) {
		  this.name = name;
		  this.request = request;
		  this.countRequest = cnt;
      }
      PairPermission(String name, int request, int cnt, String text) {
		  this.name = name;
		  this.request = request;
		  this.countRequest = cnt;
		  this.text = text;
      }
  }

  
  public CheckedPermission(Activity activity, callback_after_check callback)
  {
	this.mCallback = callback;
	this.mActivity = activity;
	// The launch counter reads as 1 when unset and is stored back incremented.
	count_starting = Game.getGameResource().getSetting(GAME_IS_STARTING, 1);
	Game.getGameResource().setSetting(GAME_IS_STARTING, count_starting + 1);
	neededPermission = createPairPermission(mActivity);
  }
	
  /**
   * Returns null when the package is not found or requests no android.permission entries, and
   * Checked treats that as nothing to ask. Fine location gets LOCATION_REQUEST_CODE and every
   * other permission gets its position among the matches, so INTERNET, ACCESS_FINE_LOCATION,
   * CAMERA get 0, 100 and 2.
   */
  protected PairPermission[] createPairPermission(Activity activity) {
      try {
          PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
          String[] permissions = info.requestedPermissions;
          ArrayList<PairPermission> mlist_permissions = new ArrayList<PairPermission>();         	
          int size = 0;
          for(String permission:permissions)
              if(permission.contains("android.permission.")) {
              	Log(permission);
                  if(permission.compareTo(Manifest.permission.ACCESS_FINE_LOCATION) == 0)
                	  mlist_permissions.add(new PairPermission(permission,LOCATION_REQUEST_CODE,1));
                  else
                	  mlist_permissions.add(new PairPermission(permission,size,1));
                  size++;
              }
              
          if(mlist_permissions.size() > 0) {
        	  return mlist_permissions.toArray(new PairPermission[mlist_permissions.size()]);
          }
      } catch (NameNotFoundException ignore) {
      }
      return null;
  }
  
  public void StartGame()
  {
    try
    {
      // Blocks the calling thread for one second, ignoring interruption.
      Thread.sleep(1000L);
    }
    catch (InterruptedException ignore)
    {
    }
    this.mCallback.callback();
  }

  public boolean Checked()
  {
    if (neededPermission == null || CheckPermissions())
    {
      return true;
    }
    return false;
  }
  /**
   * Walks entries in manifest order and skips those with countRequest 0. The first permission not
   * granted is requested and the walk stops, so only one request is outstanding; granted entries
   * are set to 0 and not checked again.
   */
  private boolean CheckPermissions() {
	  for(PairPermission element: neededPermission)
			  if(element.countRequest > 0)
				  if(CheckPermission(element.name, element.request))
					  element.countRequest = 0;
				  else
					  return false;
	  return true;
 }
  
  private boolean CheckPermission(String permission, int codeRequest) {
	  if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
	         ActivityCompat.requestPermissions(mActivity,
	                 new String[] { permission },
	                    codeRequest);
	     } else {
	      return true;
	  }
	  return false;
}

  private int mLastIdPermission = -1;
  /**
   * Finds the entry by request code and remembers its position for ShowDialog. For example, with
   * countRequest 1 a denial drops it to 0, so no dialog appears and CheckPermissions moves on to
   * the next pending permission; a count of 2 would show the dialog once instead.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      mLastIdPermission = -1;
      for(PairPermission element: neededPermission) {
    	  mLastIdPermission++;
    	  if(requestCode == element.request) {
    		  element.countRequest--;
    		  if (grantResults.length > 0
    	                 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			  element.countRequest = 0;
    	      } else { 
	    	      if(element.countRequest > 0) {
	    	    	  ShowDialog();
	    	    	  return;
	    	      }
	          }
    	  break;
    	  }
      }
      if(CheckPermissions())
	  StartGame();
  }
	private void Log(String message)
	{
	}


  private void ShowDialog()
  {
    AlertDialog.Builder utils_builder = Utils.getAlertDialogBuilder(mActivity);
    utils_builder.setMessage(neededPermission[mLastIdPermission].text);
    utils_builder.setCancelable(false);

    // Asks again for the same permission, whose answer comes back through
    // onRequestPermissionsResult; the negative button only closes the dialog.
    utils_builder.setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {  
      	  PairPermission mPermission = neededPermission[mLastIdPermission];
      	  CheckPermission(mPermission.name, mPermission.request);
        }
    });
    
    utils_builder.setNegativeButton("Отклонить", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {  
        }
    });
    AlertDialog alert = utils_builder.create();
    alert.show();	  
}

};
