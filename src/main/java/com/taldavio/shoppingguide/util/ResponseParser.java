/*
 * Turns the JSON text of the shop's server responses into the app's model objects. Each static
 * method handles one response shape, and no state is shared between calls. Most methods read the
 * top-level issuccess flag first and read the payload only when it is true; parseProvinces instead
 * expects a bare array. Missing keys fall back to the org.json defaults of 0, false or an empty
 * string. Numbers that arrive as strings are parsed one field at a time, so a bad value affects
 * only that field. A JSONException is printed and swallowed, so callers get null, an empty result
 * or a partly filled object rather than an exception, and parseProductClasses alone reports
 * through a CategoryDataListener instead of returning.
 */
package com.taldavio.shoppingguide.util;

import android.text.TextUtils;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.model.AttributeEntity;
import com.taldavio.shoppingguide.model.CityEntity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.HelpEntity;
import com.taldavio.shoppingguide.model.HelpItemEntity;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.model.HomeGoodsEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductDetailAlbumsEntity;
import com.taldavio.shoppingguide.model.ProductDetailEntity;
import com.taldavio.shoppingguide.model.ProductEvaluationEntity;
import com.taldavio.shoppingguide.model.ProductEvaluationItemEntity;
import com.taldavio.shoppingguide.model.ProductImageList;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.model.ProvinceEntity;
import com.taldavio.shoppingguide.model.ShoppingCartEntity;
import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.model.UserOrderPayHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 */
public class ResponseParser {

	/**
	 * Parses the category list for the category screen and passes it to the listener instead of
	 * returning it. The listener gets four nulls when issuccess is false, and the built
	 * collections when ClassList has entries. It is not called at all when ClassList is missing or
	 * empty or the text is not valid JSON, so a caller cannot rely on a callback always arriving.
	 */
	public static void parseProductClasses( String result, CategoryDataListener categoryDataListener ) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				boolean issuccess = jsonObject.optBoolean("issuccess");
				if (issuccess) {
					JSONArray classArray = jsonObject.optJSONArray("ClassList");
					if (classArray != null && classArray.length() > 0) {
						int length = classArray.length();
						// classNames and counts are indexed by category position. An element that
						// is not a JSON object leaves null at classNames[i] and 0 at counts[i],
						// while productClassEntities simply skips it.
						String[] classNames = new String[length];
						int[] counts = new int[length];
						ArrayList<ProductClassEntity> productClassEntities = new ArrayList<ProductClassEntity>();
						// Products of every category go into this one flat list, and each keeps
						// the index of its category in section, which together with counts lets a
						// sectioned list map positions. Example: category A with 3 products and B
						// with 2 give classNames [A, B], counts [3, 2] and five sub entries with
						// sections 0, 0, 0, 1, 1.
						ArrayList<ProductSubClassEntity> subClassEntities = new ArrayList<ProductSubClassEntity>();
						for ( int i = 0; i < length; i++ ) {
							JSONObject childObject = classArray.optJSONObject(i);
							if (childObject != null) {
								ProductClassEntity classEntity = new ProductClassEntity();
								classEntity.CategoryId = childObject.optInt("CategoryId");
								classEntity.CategoryName = childObject.optString("CategoryName");
								classNames[i] = classEntity.CategoryName;
								// Only the first category starts out selected.
								if (i == 0) {
									classEntity.isSelected = 1;
								} else {
									classEntity.isSelected = 0;
								}
								JSONArray subArray = childObject.optJSONArray("List");
								if (subArray != null && subArray.length() > 0) {
									int subLength = subArray.length();
									// The count is the raw array length, taken before each element
									// is checked for being an object.
									counts[i] = subLength;
									for ( int j = 0; j < subLength; j++ ) {
										JSONObject subObject = subArray.optJSONObject(j);
										if (subObject != null) {
											ProductSubClassEntity subClassEntity = new ProductSubClassEntity();
											subClassEntity.categoryId = classEntity.CategoryId;
											subClassEntity.section = i;
											subClassEntity.CategoryName = classEntity.CategoryName;
											subClassEntity.section = i;
											subClassEntity.BuyNum = subObject.optInt("BuyNum");
											subClassEntity.FreeNum = subObject.optInt("FreeNum");
											subClassEntity.productName = subObject.optString("productName");
											// CartNum is read as a string and parsed, so an empty
											// or non-numeric value is caught and becomes a cart
											// count of 0.
											String num = subObject.optString("CartNum");
											try {
												subClassEntity.num = Integer.parseInt(num);
											} catch (NumberFormatException e) {
												e.printStackTrace();
												subClassEntity.num = 0;
											}
											subClassEntity.sku = subObject.optString("sku");
											subClassEntity.stock = subObject.optInt("stock");
											String saleprice = subObject.optString("salePrice");
											try {
												// A salePrice that is empty or not numeric leaves
												// salePrice unchanged; no fallback value is set.
												subClassEntity.salePrice = Float.parseFloat(saleprice);
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											String costprice = subObject.optString("costPrice");
											// An empty costPrice counts as 0. A non-numeric value
											// leaves the field at the value it already had.
											try {
												if (TextUtils.isEmpty(costprice)) {
													subClassEntity.costPrice = 0;
												} else {
													subClassEntity.costPrice = Float.parseFloat(costprice);
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											String marketPrice = subObject.optString("marketPrice");
											try {
												subClassEntity.marketPrice = Float.parseFloat(marketPrice);
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											subClassEntity.shortDesc = subObject.optString("shortDesc");
											subClassEntity.id = subObject.optInt("id");
											subClassEntity.IsFree = subObject.optInt("IsFree");
											subClassEntity.imgUrl = subObject.optString("imgUrl");
											subClassEntities.add(subClassEntity);
										}
									}
								}
								productClassEntities.add(classEntity);
							}

						}
						// The listener receives all four collections in one call, after every
						// category has been read.
						categoryDataListener.onDataLoaded(classNames, counts, productClassEntities, subClassEntities);
					}
				} else {
					// Four nulls are how the listener learns that the server reported failure.
					categoryDataListener.onDataLoaded(null, null, null, null);
				}
			}
		} catch (JSONException e) {
			// A parse error is only printed; the listener is not called in this case.
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first element of AdSTList into a banner. It always returns a new
	 * HomeBannerEntity, so on failure, an empty list or bad JSON the caller gets an object whose
	 * fields keep their initial values rather than null.
	 */
	public static HomeBannerEntity parseHomeBanner( String result ) {
		HomeBannerEntity bannerEntity = new HomeBannerEntity();
		try {
			JSONObject object = new JSONObject(result);
			boolean isSuccess = object.optBoolean("issuccess");
			if (isSuccess) {
				JSONArray bannerArray = object.optJSONArray("AdSTList");
				if (bannerArray != null && bannerArray.length() > 0) {
					JSONObject childObject = (JSONObject) bannerArray.get(0);
					bannerEntity.Id = childObject.optInt("Id");
					bannerEntity.Name = childObject.optString("Name");
					bannerEntity.ImgUrl = childObject.optString("ImgUrl");
					bannerEntity.Url = childObject.optString("Url");
					bannerEntity.ObjectId = childObject.optInt("ObjectId");
					bannerEntity.ObjectType = childObject.optInt("ObjectType");
					bannerEntity.type = childObject.optInt("type");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bannerEntity;
	}

	/**
	 * 解析首界面数据
	 */
	public static ArrayList<HomeGoodsEntity> parseHomeGoods( String result ) {
		// Stays null unless issuccess is true, so null means a failed response. A JSONException
		// after that point returns the rows built so far.
		ArrayList<HomeGoodsEntity> goodsEntities = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.optBoolean("issuccess");
			if (isSuccess) {
				goodsEntities = new ArrayList<HomeGoodsEntity>();
				// Rows are built in a fixed order. First comes one carousel row (viewType 1)
				// holding every AdXList banner, then one title row (viewType 2) per AdRList entry,
				// then one content row (viewType 6) holding every AdSList entry. Example: 3, 2 and
				// 4 entries give four rows: carousel of 3, title 0, title 1, content of 4.
				JSONArray adXListArray = jsonObject.optJSONArray("AdXList");
				JSONArray adRListArray = jsonObject.optJSONArray("AdRList");
				JSONArray adSListArray = jsonObject.optJSONArray("AdSList");
				jsonObject.optJSONArray("AdSTList");
				/** 首页轮播的广告位数据 */
				if (adXListArray != null && adXListArray.length() > 0) {
					HomeGoodsEntity homeGoodEntity = new HomeGoodsEntity();
					homeGoodEntity.viewType = 1;
					for ( int i = 0; i < adXListArray.length(); i++ ) {
						// getJSONObject throws for an element that is not an object, which ends
						// the whole parse through the outer catch.
						JSONObject bannerObject = adXListArray.getJSONObject(i);
						HomeBannerEntity bannerEntity = new HomeBannerEntity();
						bannerEntity.Id = bannerObject.optInt("Id");
						bannerEntity.Name = bannerObject.optString("Name");
						bannerEntity.ImgUrl = bannerObject.optString("ImgUrl");
						bannerEntity.Url = bannerObject.optString("Url");
						bannerEntity.ObjectId = bannerObject.optInt("ObjectId");
						bannerEntity.ObjectType = bannerObject.optInt("ObjectType");
						bannerEntity.type = bannerObject.optInt("type");
						homeGoodEntity.bannerList.add(bannerEntity);
					}
					goodsEntities.add(homeGoodEntity);
				}
				/** 首页的标题数据 */
				if (adRListArray != null && adRListArray.length() > 0) {
					for ( int i = 0; i < adRListArray.length(); i++ ) {
						HomeGoodsEntity homeGoodsEntity = new HomeGoodsEntity();
						homeGoodsEntity.viewType = 2;
						// itemPositon records the entry's index within AdRList, not its position
						// in the combined row list.
						homeGoodsEntity.itemPositon = i;
						JSONObject childObject = adRListArray.getJSONObject(i);
						homeGoodsEntity.preferentialClassEntity.Id = childObject.optInt("Id");
						homeGoodsEntity.preferentialClassEntity.ObjectId = childObject.optInt("ObjectId");
						homeGoodsEntity.preferentialClassEntity.ObjectType = childObject.optInt("ObjectType");
						homeGoodsEntity.preferentialClassEntity.ImgUrl = childObject.optString("ImgUrl");
						homeGoodsEntity.preferentialClassEntity.Url = childObject.optString("Url");
						homeGoodsEntity.preferentialClassEntity.Name = childObject.optString("Name");
						goodsEntities.add(homeGoodsEntity);
					}
				}
				/** 首页的主界面内容 */
				if (adSListArray != null && adSListArray.length() > 0) {
					HomeGoodsEntity homeGoodEntity = new HomeGoodsEntity();
					homeGoodEntity.viewType = 6;
					homeGoodEntity.proItemList.clear();
					for ( int i = 0; i < adSListArray.length(); i++ ) {
						JSONObject bannerObject = adSListArray.getJSONObject(i);
						HomeBannerEntity bannerEntity = new HomeBannerEntity();
						bannerEntity.Id = bannerObject.optInt("Id");
						bannerEntity.Name = bannerObject.optString("Name");
						bannerEntity.ImgUrl = bannerObject.optString("ImgUrl");
						bannerEntity.Url = bannerObject.optString("Url");
						bannerEntity.ObjectId = bannerObject.optInt("ObjectId");
						bannerEntity.ObjectType = bannerObject.optInt("ObjectType");
						bannerEntity.type = bannerObject.optInt("type");
						homeGoodEntity.proItemList.add(bannerEntity);
					}
					goodsEntities.add(homeGoodEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return goodsEntities;
	}

	/**
	 * 首页分类的数据解析
	 */
	public static ArrayList<HomeGoodsEntity> parseClassGoods( String result ) {

		// null is returned both for a failed response and for a missing or empty ClassList.
		ArrayList<HomeGoodsEntity> goodsEntities = null;

		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean issuccess = jsonObject.optBoolean("issuccess");
			if (issuccess) {
				JSONArray classArray = jsonObject.optJSONArray("ClassList");
				if (classArray != null && classArray.length() > 0) {
					goodsEntities = new ArrayList<HomeGoodsEntity>();
					for ( int i = 0; i < classArray.length(); i++ ) {
						JSONObject childObject = classArray.optJSONObject(i);
						if (childObject != null) {
							// The category entity only supplies CategoryId to its products; it is
							// not added to the result.
							ProductClassEntity classEntity = new ProductClassEntity();
							classEntity.CategoryId = childObject.optInt("CategoryId");
							classEntity.CategoryName = childObject.optString("CategoryName");
							if (i == 0) {
								classEntity.isSelected = 1;
							} else {
								classEntity.isSelected = 0;
							}
							JSONArray subArray = childObject.optJSONArray("List");
							if (subArray != null && subArray.length() > 0) {
								int subLength = subArray.length();
								for ( int j = 0; j < subLength; j++ ) {
									JSONObject subObject = subArray.optJSONObject(j);
									if (subObject != null) {
										// Each product becomes its own row of viewType 4, so the
										// result is flat with no header rows, and section keeps
										// the category index.
										HomeGoodsEntity goodsEntity = new HomeGoodsEntity();
										goodsEntity.viewType = 4;
										goodsEntity.subClassEntity.categoryId = classEntity.CategoryId;
										goodsEntity.subClassEntity.section = i;
										goodsEntity.subClassEntity.BuyNum = subObject.optInt("BuyNum");
										goodsEntity.subClassEntity.FreeNum = subObject.optInt("FreeNum");
										goodsEntity.subClassEntity.productName = subObject.optString("productName");
										goodsEntity.subClassEntity.sku = subObject.optString("sku");
										goodsEntity.subClassEntity.stock = subObject.optInt("stock");
										goodsEntity.subClassEntity.SoldStock = subObject.optInt("SoldStock");
										goodsEntity.subClassEntity.PurchaseNum = subObject.optInt("PurchaseNum");

										String num = subObject.optString("CartNum");
										try {
											// Unlike parseProductClasses, a CartNum that fails to
											// parse leaves num unchanged here instead of setting
											// it to 0.
											goodsEntity.subClassEntity.num = Integer.parseInt(num);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}

										String saleprice = subObject.optString("salePrice");
										try {
											goodsEntity.subClassEntity.salePrice = Float.parseFloat(saleprice);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}

										String costprice = subObject.optString("costPrice");
										try {
											if (TextUtils.isEmpty(costprice)) {
												goodsEntity.subClassEntity.costPrice = 0;
											} else {
												goodsEntity.subClassEntity.costPrice = Float.parseFloat(costprice);
											}
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}

										String marketPrice = subObject.optString("marketPrice");
										try {
											goodsEntity.subClassEntity.marketPrice = Float.parseFloat(marketPrice);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}

										goodsEntity.subClassEntity.id = subObject.optInt("id");
										goodsEntity.subClassEntity.IsFree = subObject.optInt("IsFree");
										goodsEntity.subClassEntity.imgUrl = subObject.optString("imgUrl");
										// Products of later categories follow those of earlier
										// ones, in response order.
										goodsEntities.add(goodsEntity);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsEntities;
	}

	/**
	 * 获取商品详情的数据
	 */
	public static ProductDetailEntity parseProductDetail( String result ) {
		// Null unless issuccess is true.
		ProductDetailEntity productDetailEntity = null;

		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.optBoolean("issuccess");
			if (isSuccess) {
				productDetailEntity = new ProductDetailEntity();
				productDetailEntity.ExpiryEndDate = jsonObject.optString("ExpiryEndDate");
				productDetailEntity.brandId = jsonObject.optInt("brandId");
				productDetailEntity.brandName = jsonObject.optString("brandName");
				productDetailEntity.catalogId = jsonObject.optInt("catalogId");
				productDetailEntity.catalogName = jsonObject.optString("catalogName");
				productDetailEntity.categoryId = jsonObject.optInt("categoryId");
				productDetailEntity.categoryName = jsonObject.optString("categoryName");
				productDetailEntity.storage = jsonObject.optString("storage");
				productDetailEntity.IsFolder = jsonObject.optBoolean("IsFolder");
				String costPrice = jsonObject.optString("costPrice");
				// CartNum and costPrice arrive as strings and are parsed further down. Each parse
				// has its own try, so a bad value affects only that field.
				String num = jsonObject.optString("CartNum");
				productDetailEntity.PurchaseNum = jsonObject.optInt("PurchaseNum");
				productDetailEntity.productUrl = jsonObject.optString("productUrl");
				try {
					productDetailEntity.num = Integer.parseInt(num);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					productDetailEntity.costPrice = Float.parseFloat(costPrice);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				productDetailEntity.shortDesc = jsonObject.optString("shortDesc");

				productDetailEntity.descriptionUrl = jsonObject.optString("descriptionUrl");

				// description is an array of plain image URL strings, each wrapped in a
				// ProductImageList in the same order.
				JSONArray imageArray = jsonObject.optJSONArray("description");
				if (imageArray != null && imageArray.length() > 0) {

					for ( int i = 0; i < imageArray.length(); i++ ) {
						ProductImageList productImageList = new ProductImageList();
						productImageList.ImageUrl = imageArray.getString(i);
						productDetailEntity.description.add(productImageList);
					}
				}
				productDetailEntity.focusImgUrl = jsonObject.optString("focusImgUrl");
				productDetailEntity.id = jsonObject.optInt("id");
				String marketPrice = jsonObject.optString("marketPrice");
				try {
					productDetailEntity.marketPrice = Float.parseFloat(marketPrice);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				productDetailEntity.productName = jsonObject.optString("productName");
				String salePrice = jsonObject.optString("salePrice");
				try {
					productDetailEntity.salePrice = Float.parseFloat(salePrice);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				productDetailEntity.sku = jsonObject.optString("sku");
				productDetailEntity.specialOffer = jsonObject.optBoolean("specialOffer");
				productDetailEntity.specialOfferContext = jsonObject.optString("specialOfferContext");
				productDetailEntity.stock = jsonObject.optInt("stock");
				productDetailEntity.thumbnailsUrll = jsonObject.optString("thumbnailsUrll");
				productDetailEntity.unit = jsonObject.optString("unit");
				productDetailEntity.vistiCounts = jsonObject.optInt("vistiCounts");
				productDetailEntity.weight = jsonObject.optInt("weight");
				// Each album entry is stored twice: as an album entity in list and as a banner in
				// bannerEntities, so both lists share indexes. The banner form prefixes both
				// relative paths with the same fixed host to make full image URLs, while the album
				// entity keeps the paths as given.
				JSONArray albumsArray = jsonObject.optJSONArray("albums");
				if (albumsArray != null && albumsArray.length() > 0) {
					for ( int i = 0; i < albumsArray.length(); i++ ) {
						JSONObject childObject = albumsArray.optJSONObject(i);
						ProductDetailAlbumsEntity albumsEntity = new ProductDetailAlbumsEntity();
						albumsEntity.id = childObject.optInt("id");
						albumsEntity.original_path = childObject.optString("original_path");
						albumsEntity.thumb_path = childObject.optString("thumb_path");
						HomeBannerEntity bannerEntity = new HomeBannerEntity();
						bannerEntity.Id = childObject.optInt("id");
						bannerEntity.ImgUrl = "http://shop.example/" + childObject.optString("original_path");
						bannerEntity.thumbnailsUrll = "http://shop.example/" + childObject.optString("thumb_path");
						productDetailEntity.bannerEntities.add(bannerEntity);
						productDetailEntity.list.add(albumsEntity);
					}
				}

				JSONArray attrArray = jsonObject.optJSONArray("attr");
				// attr is emptied before filling so that it holds only the attributes from this
				// response.
				productDetailEntity.attr.clear();
				if (attrArray != null && attrArray.length() > 0) {
					for ( int i = 0; i < attrArray.length(); i++ ) {
						JSONObject childObject = attrArray.optJSONObject(i);
						AttributeEntity attributeEntity = new AttributeEntity();
						attributeEntity.attributeId = childObject.optInt("attributeId");
						attributeEntity.id = childObject.optInt("id");
						attributeEntity.productId = childObject.optInt("productId");
						attributeEntity.paName = childObject.optString("paName");
						attributeEntity.paValue = childObject.optString("paValue");
						productDetailEntity.attr.add(attributeEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return productDetailEntity;
	}

	/**
	 * 获取用户信息
	 */
	public static UserInfo parseUserInfo( String result ) {
		// Always returns a new UserInfo. When issuccess is false or the text is not JSON, no field
		// is filled, so issuccess and the context message stay at their initial values.
		UserInfo userEntity = new UserInfo();
		try {
			// Logs a fixed message under the tag wh on every call, before any parsing.
			LogUtil.log("wh", "登录");
			JSONObject object = new JSONObject(result);
			boolean issuccess = object.optBoolean("issuccess");
			if (issuccess) {
				userEntity.id = object.optInt("id");
				userEntity.mobile = object.optString("mobile");
				// A missing nick_name gives an empty string.
				userEntity.nick_name = object.optString("nick_name");
				userEntity.issuccess = object.optBoolean("issuccess");
				// The server's context field is stored in messger.
				userEntity.messger = object.optString("context");
				userEntity.telphone = object.optString("telphone");
				userEntity.address = object.optString("address");
				userEntity.avatar = object.optString("avatar");
				userEntity.sex = object.optString("sex");
				userEntity.birthday = object.optString("birthday");
				userEntity.point = object.optInt("point");
				userEntity.type = object.optInt("type");
				userEntity.tokenId = object.optString("tokenId");
				userEntity.agentId = object.optInt("agentId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userEntity;
	}

	/**
	 * 获取门店数据
	 */
	public static ArrayList<StoreEntity> parseStoreList( String result ) {
		// Always returns a list, which is empty on failure. When issuccess is false, the server's
		// context text is also shown as a toast.
		ArrayList<StoreEntity> entities = new ArrayList<StoreEntity>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.optBoolean("issuccess");
			if (isSuccess) {
				JSONArray listArray = jsonObject.optJSONArray("list");
				if (listArray != null && listArray.length() > 0) {
					for ( int i = 0; i < listArray.length(); i++ ) {
						JSONObject childObject = listArray.optJSONObject(i);
						StoreEntity entity = new StoreEntity();
						entity.addr = childObject.optString("addr");
						entity.Fendianname = childObject.optString("Fendianname");
						entity.area = childObject.optString("area");
						entity.id = childObject.optInt("id");
						entity.mid = childObject.optInt("mid");
						entity.tel = childObject.optString("tel");
						entity.pick_up_time = childObject.optString("picktime");
						// pickJuli is passed through OpenIdUtil.formatDistance, and the same
						// formatted value is stored in both pick_up_distance and pickJuli.
						entity.pick_up_distance = OpenIdUtil.formatDistance(childObject.optString("pickJuli"));
						entity.IsDistribution = childObject.optString("IsDistribution");
						entity.Distance = childObject.optString("Distance");
						entity.DistancePrice = childObject.optString("DistancePrice");
						// Coordinates arrive as strings, and a value that fails Float.parseFloat
						// leaves that coordinate unchanged.
						String xPoint = childObject.optString("xPoint");
						String yPoint = childObject.optString("yPoint");
						entity.pickJuli = OpenIdUtil.formatDistance(childObject.optString("pickJuli"));
						try {
							entity.xPoint = Float.parseFloat(xPoint);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							entity.yPoint = Float.parseFloat(yPoint);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						entity.telephone = childObject.optString("telephone");
						entity.user_name = childObject.optString("user_name");
						entities.add(entity);
					}
				}
			} else {
				FoodApplication.showToast(jsonObject.optString("context"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 获取购物车数量
	 */
	public static int parseCartSum( String result ) {
		// Returns the sum field, or 0 when the response failed, lacks sum or is not JSON.
		int cartSum = 0;
		try {
			JSONObject object = new JSONObject(result);
			boolean isSuccess = object.optBoolean("issuccess");
			if (isSuccess) {
				object.optInt("count");
				cartSum = object.optInt("sum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cartSum;
	}

	/**
	 * 获取购物车数据
	 */
	public static ShoppingCartEntity parseShoppingCart( String result ) {
		// Null unless issuccess is true. point and TickCount come from the top level and the cart
		// lines from list.
		ShoppingCartEntity cartEntity = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.optBoolean("issuccess");
			if (isSuccess) {
				cartEntity = new ShoppingCartEntity();
				cartEntity.point = jsonObject.optInt("point");
				cartEntity.TickCount = jsonObject.optInt("TickCount");
				JSONArray listArray = jsonObject.optJSONArray("list");
				if (listArray != null && listArray.length() > 0) {
					for ( int i = 0; i < listArray.length(); i++ ) {
						JSONObject childObject = listArray.optJSONObject(i);
						ShoppingCartSubEntity entity = new ShoppingCartSubEntity();
						entity.id = childObject.optInt("id");
						entity.productId = childObject.optInt("productId");
						entity.categoryId = childObject.optInt("categoryId");
						entity.productNum = childObject.optInt("productNum");
						entity.wid = childObject.optInt("wid");
						// stock arrives as a string; a non-numeric value leaves entity.stock
						// unchanged rather than zero.
						String stock = childObject.optString("stock");
						try {
							entity.stock = Integer.parseInt(stock);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						entity.telphone = childObject.optString("telphone");
						entity.address = childObject.optString("address");
						String salePriceString = childObject.optString("salePrice");
						// An empty or non-numeric salePrice or totPrice counts as 0.
						try {
							if (salePriceString.length() > 0) {
								entity.salePrice = Float.parseFloat(salePriceString);
							} else {
								entity.salePrice = 0;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							entity.salePrice = 0;
						}
						// The same local is reused for totPrice.
						salePriceString = childObject.optString("totPrice");
						try {
							if (salePriceString.length() > 0) {
								entity.totPrice = Float.parseFloat(salePriceString);
							} else {
								entity.totPrice = 0;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							entity.totPrice = 0;
						}
						entity.openid = childObject.optString("openid");
						entity.productName = childObject.optString("productName");
						entity.Specifications = childObject.optString("Specifications");
						entity.StoreId = childObject.optString("StoreId");
						entity.thumbnailsUrll = childObject.optString("thumbnailsUrll");
						cartEntity.list.add(entity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cartEntity;
	}

	/**
	 * 获取订单信息
	 */
	public static OrderInfo parseOrderInfo( String result ) {
		// Null only when the text is not a JSON object. Otherwise an OrderInfo is returned even
		// for a failed order, carrying issuccess false and the server's context message, so
		// callers check issuccess before using the order fields.
		OrderInfo orderInfo = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			orderInfo = new OrderInfo();
			orderInfo.issuccess = jsonObject.optBoolean("issuccess");
			orderInfo.context = jsonObject.optString("context");
			if (orderInfo.issuccess) {
				// Keys are renamed here: order_no becomes order_sn, productName becomes subject,
				// and totalPrice becomes order_amount, which is kept as text.
				orderInfo.order_sn = jsonObject.optString("order_no");
				orderInfo.subject = jsonObject.optString("productName");
				orderInfo.order_amount = jsonObject.optString("totalPrice");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orderInfo;
	}

	/**
	 * 解析店铺坐标
	 */
	public static ArrayList<StoreEntity> parseStoreCoordinates( String result ) {
		// Always returns a list, which is empty when the response failed or the text is not JSON.
		// Only the name, address, id and coordinates are read.
		ArrayList<StoreEntity> stores = new ArrayList<StoreEntity>();
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				boolean issuccess = object.optBoolean("issuccess");
				if (issuccess) {
					JSONArray storeArray = object.optJSONArray("list");
					if (storeArray != null && storeArray.length() > 0) {
						int length = storeArray.length();
						for ( int i = 0; i < length; i++ ) {
							JSONObject storeObject = storeArray.optJSONObject(i);
							StoreEntity store = new StoreEntity();
							store.Fendianname = storeObject.optString("Fendianname");
							store.addr = storeObject.optString("addr");
							store.id = storeObject.optInt("id");
							// optDouble gives NaN, not 0, when a coordinate is missing or not
							// numeric.
							store.xPoint = storeObject.optDouble("xPoint");
							store.yPoint = storeObject.optDouble("yPoint");
							stores.add(store);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stores;
	}

	/**
	 * Unlike the other parsers, the response is a bare JSON array with no issuccess flag. Each
	 * province carries its cities in its List array, which are copied into cityList in order. An
	 * empty list is returned when the text is not a JSON array.
	 */
	public static ArrayList<ProvinceEntity> parseProvinces( String result ) {
		ArrayList<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
		try {
			JSONArray provArray = new JSONArray(result);
			if (provArray != null && provArray.length() > 0) {
				int length = provArray.length();
				for ( int i = 0; i < length; i++ ) {
					JSONObject provObject = provArray.optJSONObject(i);
					ProvinceEntity provinceEntity = new ProvinceEntity();
					provinceEntity.id = provObject.optInt("id");
					provinceEntity.level = provObject.optInt("level");
					provinceEntity.upid = provObject.optInt("upid");
					provinceEntity.name = provObject.optString("name");
					JSONArray listArray = provObject.optJSONArray("List");
					if (listArray != null && listArray.length() > 0) {
						int listLength = listArray.length();
						for ( int j = 0; j < listLength; j++ ) {
							JSONObject listObject = listArray.optJSONObject(j);
							CityEntity cityEntity = new CityEntity();
							cityEntity.id = listObject.optInt("id");
							cityEntity.level = listObject.optInt("level");
							cityEntity.upid = listObject.optInt("upid");
							cityEntity.name = listObject.optString("name");
							provinceEntity.cityList.add(cityEntity);
						}
					}
					provinceList.add(provinceEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return provinceList;
	}

	/**
	 * 获取收藏
	 */
	public static ArrayList<CollectionEntity> parseCollections( String result ) {
		// Null unless issuccess is true. A successful response without List gives an empty list,
		// so callers can tell a failure from having no favourites.
		ArrayList<CollectionEntity> collectionList = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.optBoolean("issuccess");
			if (isSuccess) {
				collectionList = new ArrayList<CollectionEntity>();
				JSONArray listArray = jsonObject.optJSONArray("List");
				if (listArray != null && listArray.length() > 0) {
					for ( int i = 0; i < listArray.length(); i++ ) {
						CollectionEntity collectionEntity = new CollectionEntity();
						JSONObject collectionObject = listArray.optJSONObject(i);
						collectionEntity.productName = collectionObject.optString("productName");
						collectionEntity.imgUrl = collectionObject.optString("imgUrl");
						collectionEntity.upselling = collectionObject.optInt("upselling");
						collectionEntity.picktime = collectionObject.optString("picktime");
						collectionEntity.addr = collectionObject.optString("addr");
						collectionEntity.fendianname = collectionObject.optString("fendianname");
						// Num is fixed at 1 for every entry and is not read from the response.
						collectionEntity.Num = 1;
						// StroreId, id, Tid, mid and price come as strings and are parsed one by
						// one, each in its own try, so a bad value leaves only that field
						// unchanged.
						try {
							collectionEntity.StroreId = Integer.parseInt(collectionObject.optString("StroreId"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							collectionEntity.id = Integer.parseInt(collectionObject.optString("id"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							collectionEntity.Tid = Integer.parseInt(collectionObject.optString("Tid"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							collectionEntity.mid = Integer.parseInt(collectionObject.optString("mid"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							collectionEntity.price = Float.parseFloat(collectionObject.optString("price"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						collectionList.add(collectionEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectionList;
	}

	/**
	 * 解析缴费状态
	 */
	public static UserOrderPayHost parseUserOrderPay( String result ) {
		// Follows the pattern of parseOrderInfo: null only when the text is not JSON. Otherwise it
		// returns an object with issuccess and context, and address, tel and username are filled
		// only on success.
		UserOrderPayHost userOrderPayHost = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			userOrderPayHost = new UserOrderPayHost();
			userOrderPayHost.issuccess = jsonObject.optBoolean("issuccess");
			userOrderPayHost.context = jsonObject.optString("context");
			if (userOrderPayHost.issuccess) {
				userOrderPayHost.address = jsonObject.optString("address");
				userOrderPayHost.tel = jsonObject.optString("tel");
				userOrderPayHost.username = jsonObject.optString("username");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userOrderPayHost;
	}

	/**
	 * 获取帮助列表
	 */
	public static ArrayList<HelpEntity> parseHelpList( String result ) {
		// Null unless issuccess is true; on failure the context text is shown as a toast. The
		// result has two levels, with each help type holding its entries in HelpList.
		ArrayList<HelpEntity> helpEntityList = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean issuccess = jsonObject.optBoolean("issuccess");
			String context = jsonObject.optString("context");
			if (issuccess) {
				helpEntityList = new ArrayList<HelpEntity>();
				JSONArray listArray = jsonObject.optJSONArray("List");
				if (listArray != null && listArray.length() > 0) {
					for ( int i = 0; i < listArray.length(); i++ ) {
						// getJSONObject throws for an element that is not an object, which ends
						// the parse and returns the types added so far.
						JSONObject childObject = listArray.getJSONObject(i);
						HelpEntity helpEntity = new HelpEntity();
						helpEntity.id = childObject.optInt("id");
						helpEntity.helpTypeName = childObject.optString("helpTypeName");
						JSONArray helpListArray = childObject.optJSONArray("HelpList");
						if (helpListArray != null && helpListArray.length() > 0) {
							for ( int j = 0; j < helpListArray.length(); j++ ) {
								HelpItemEntity itemEntity = new HelpItemEntity();
								JSONObject itemObject = helpListArray.optJSONObject(j);
								itemEntity.helpID = itemObject.optInt("helpID");
								itemEntity.id = itemObject.optInt("id");
								itemEntity.helpName = itemObject.optString("helpName");
								itemEntity.context = itemObject.optString("context");
								helpEntity.HelpList.add(itemEntity);
							}
						}
						helpEntityList.add(helpEntity);
					}
				}
			} else {
				FoodApplication.showToast(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return helpEntityList;
	}

	/**
	 * Parses a product's reviews. The four summary fields goodC, goodH, goods and goodZ are kept
	 * as strings, and each element of List becomes an item in list, in order. Returns null unless
	 * issuccess is true, and shows the context text as a toast on failure.
	 */
	public static ProductEvaluationEntity parseProductEvaluation( String result ) {
		ProductEvaluationEntity productEvaluationEntity = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean issuccess = jsonObject.optBoolean("issuccess");
			if (issuccess) {
				productEvaluationEntity = new ProductEvaluationEntity();
				productEvaluationEntity.goodC = jsonObject.optString("goodC");
				productEvaluationEntity.goodH = jsonObject.optString("goodH");
				productEvaluationEntity.goods = jsonObject.optString("goods");
				productEvaluationEntity.goodZ = jsonObject .optString("goodZ");
				JSONArray listArray = jsonObject.optJSONArray("List");
				if (listArray != null && listArray.length() > 0) {
					for ( int i = 0; i < listArray.length(); i++ ) {
						JSONObject itemObject = listArray.optJSONObject(i);
						ProductEvaluationItemEntity itemEntity = new ProductEvaluationItemEntity();
						itemEntity.addTime = itemObject.optString("addTime");
						itemEntity.Context = itemObject.optString("Context");
						itemEntity.productName = itemObject.optString("productName");
						itemEntity.userName = itemObject.optString("userName");
						itemEntity.Id = itemObject.optInt("Id");
						itemEntity.ProductId = itemObject.optInt("ProductId");
						itemEntity.orderId = itemObject.optInt("orderId");
						itemEntity.userId = itemObject.optInt("userId");
						itemEntity.level = itemObject.optInt("level");
						itemEntity.avatar = itemObject.optString("avatar");
						productEvaluationEntity.list.add(itemEntity);
					}
				}
			} else {
				FoodApplication.showToast(jsonObject.optString("context"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productEvaluationEntity;
	}
}
