/*
 * Plain data holder for one album: its name, image count and images.
 */
package com.evverio.photo;

import java.util.List;

/**
 * 系统相册相关实体类
 * 
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
