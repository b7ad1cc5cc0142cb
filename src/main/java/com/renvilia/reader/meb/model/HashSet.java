/*
 * Keeps distinct int values in insertion order in a growable array; add skips duplicates with a
 * linear scan, and sortToIntArr returns an ascending copy.
 */
package com.renvilia.reader.meb.model;

public class HashSet {
	
	private int[] dataArr;
	
	private int count;
	
	private int size=5;
	
	public HashSet(){
		dataArr=new int[size];
		count=0;
	}
	
	public int get(int index){
		if(index<count){
			return dataArr[index];
		}else{
			// Any index at or above count yields 0 instead of an exception.
			return 0;
		}
	}
	
	public void add(int data){
		for(int i=0;i<count;i++){
			if(data==dataArr[i]){
				return ;
			}
		}
		dataArr[count++]=data;
		// The array grows right after it fills, so the next add always has a free slot; the fifth
		// distinct value turns length 5 into 10.
		if(count==dataArr.length){
			int[] temp=dataArr;
			dataArr=new int[dataArr.length<<1];
			for(int i=0;i<temp.length;i++){
				dataArr[i]=temp[i];
			}
		}
	}
	
	public int size(){
		return count;
	}
	
	/**
	 * Sorts a copy, so the stored insertion order is left unchanged; adding 3, 1, 3 gives [1, 3].
	 */
	public int[] sortToIntArr(){
		int[] temp=new int[count];
		for(int i=0;i<count;i++){
			temp[i]=dataArr[i];
		}
		
		for(int i=0;i<temp.length;i++){
			for(int j=i+1;j<temp.length;j++){
				if(temp[i]>temp[j]){
					int tempdate=temp[i];
					temp[i]=temp[j];
					temp[j]=tempdate;
				}
			}
		}
		return temp;
	}
	
		
	
	

}
