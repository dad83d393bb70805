/*
 * Serializable data holder for one image: id, thumbnail and full paths, and a selection flag.
 */
package com.evverio.photo;

import java.io.Serializable;

/**
 * 系统相册相关实体类
 */
public class ImageItem implements Serializable {
  public String imageId;
  public String thumbnailPath;
  public String imagePath;
  public boolean isSelected = false;
}
