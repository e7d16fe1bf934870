package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.common.ConnectionType;
import com.ixroto.kandy.chat.data.GroupDownloadPathBuilder;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;

/**
 * {@link KandyGroupSettings} - used for setting group settings, which are used by {@link IKandyGroupService}. <br>
 *           - Allows setting the connection type for group image auto download and downloadMediaPath.<br>
 * 
 */
public class KandyGroupSettings {

   /**
    * Until changed, the group image is downloaded automatically only over WIFI.
    */
   private ConnectionType autoDownloadGroupImage = ConnectionType.WIFI;
   private File           downloadMediaPath;
   private IKandyGroupDownloadPathBuilder  downloadMediaPathBuilder;
   /**
    * A relative folder resolved by FileSystem.getStorageFile. For example, "Kandy" + "/" + "media"
    * gives "Kandy/media" on Android.
    */
   private static final String GROUP_MEDIA_FOLDER = Kandy.class.getSimpleName() + File.separator + "media";

   public KandyGroupSettings() {

      File path = getDefaultDownloadMediaPath();
      // If storage gives no path, both the path and the builder stay null, so both getters can
      // return null.
      if (null != path) {
         downloadMediaPath = path;

         // The default builder is created from the same folder, so the path and the builder point
         // to the same place.
         downloadMediaPathBuilder = new GroupDownloadPathBuilder (path);
      }
   }
/**
    * Get the folder for download files that received in chat message.
    * 
    * @return Folder that will use for download files.
    */
   private File getDefaultDownloadMediaPath (){
      FileSystem fs = FileSystem.getInstance();
      return fs.getStorageFile(GROUP_MEDIA_FOLDER);
   }

   /**
    * Gets the connection type for auto download of group image<br>
    * 
    * @return The auto download connection type<br>
    * @see #setAutoDownloadGroupImageConnectionType(ConnectionType)
    */
   public ConnectionType getAutoDownloadGroupImageConnectionType() {
      return autoDownloadGroupImage;
   }

   /**
    * Gets the path for downloading group message media files.
    * 
    * @return Object of the File, containing the full download path.
    * @see #setDownloadMediaPath(File)
    */
   public File getDownloadMediaPath() {
      return downloadMediaPath;
   }

   /**
    * Get the group path builder for download media files that received in chat group message.
    * 
    * @return The path builder.
    * @see {@link #setDownloadMediaPath(IKandyGroupDownloadPathBuilder)}
    */
   public IKandyGroupDownloadPathBuilder getDownloadMediaPathBuilder() {
      return downloadMediaPathBuilder;
   }

   /**
    * Set connection type for auto download the group image upon receiving.
    * 
    * @param connectionType
    *           The {@link ConnectionType} to download on.
    * 
    * @see #getAutoDownloadGroupImageConnectionType()
    * 
    */
   public void setAutoDownloadGroupImageConnectionType(ConnectionType connectionType) {
      autoDownloadGroupImage = connectionType;
   }

   /**
    * Set group path for download files, that received in group chat message.
    * 
    * @param path
    *           The path to where tor set for download files.
    * 
    * @see #getDownloadMediaPath()
    */
   public void setDownloadMediaPath(File path) {
      // isFile() is true only for an existing regular file. A folder that does not exist yet is
      // accepted. path must not be null.
      if (path.isFile()) {
         throw new IllegalArgumentException("Invalid path, may be path to file and not to direcotory");
      }
      downloadMediaPath = path;

      // This replaces any custom builder set earlier. Call this overload before the builder
      // overload, or the custom builder is lost.
      downloadMediaPathBuilder = new GroupDownloadPathBuilder (path);
   }

   /**
    * Set group path builder for download media files, that received in chat group message.
    * 
    * @param path
    *           The path builder to where to set for download files.
    * 
    * @see #getDownloadMediaPathBuilder()
    */
   public void setDownloadMediaPath(IKandyGroupDownloadPathBuilder path) {
      if (path == null) {
         throw new IllegalArgumentException("Invalid path, may be path to file and not to direcotory");
      }
      // downloadMediaPath is left as it was, so getDownloadMediaPath may no longer match where
      // this builder places files.
      downloadMediaPathBuilder = path;
   }

}
