package com.dalmevio.beaver.util;

import com.dalmevio.beaver.entity.CategoryImageEntity;

import java.util.Comparator;

/**
 * Comparator for CategoryImageEntity sorting
 */
public class CategoryComparator implements Comparator<CategoryImageEntity> {

	/**
	 * Order is "All", then "Camera", then "Screenshots", then other names by first character,
	 * descending. It returns 0 only for two other names that share the same first character.
	 */
	@Override
	public int compare(CategoryImageEntity lhs, CategoryImageEntity rhs) {
		if ("All".equals(lhs.getName())) {
			return -1;
		} else if ("Camera".equals(lhs.getName())) {
			if ("All".equals(rhs.getName())) {
				return 1;
			}
			return -1;
		} else if ("Screenshots".equals(lhs.getName())) {

			if ("All".equals(rhs.getName()) || "Camera".equals(rhs.getName())) {
				return 1;
			}
			return -1;
		} else { //lhs is not All Camera Screenshots folder
		    if ("All".equals(rhs.getName())) {
		       return 1; 
		    }else if ("Camera".equals(rhs.getName())) {
                if ("All".equals(lhs.getName())) {
                    return -1;
                }
                return 1;  // rhs is Camera
            }else if ("Screenshots".equals(rhs.getName())) {
                if ("All".equals(lhs.getName()) || "Camera".equals(lhs.getName())) {
                    return -1;
                }
                return 1;  // rhs is Screenshots
            }else{  //lhs rhs not in All Camera Screenshots folder
                // Only the first character is compared, so "Zoo" sorts before "Apple". An empty
                // name throws at charAt(0).
                if (lhs.getName().charAt(0) > rhs.getName().charAt(0)) {
                    return -1;
                }else if (lhs.getName().charAt(0) < rhs.getName().charAt(0)) {
                    return 1;
                }else{
                    return 0;
                }
            }

		}
	}

}
