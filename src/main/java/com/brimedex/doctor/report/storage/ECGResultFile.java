/*
 * Annotation data is loaded in a fixed order: beat types, then the arr records, then the wave
 * records, then sport values. readWaves joins the first two, so they must be read before it. While
 * reading the waves, the constructor also builds the fastestHrt and slowestHrt ReportTab lists.
 * ECG samples are read later on demand: seekTo positions the data file, and refreshData fills
 * localBinMatrix with chan rows by len columns.
 */
package com.brimedex.doctor.report.storage;

import android.util.SparseArray;

import com.brimedex.doctor.report.bean.ReportTab;
import com.brimedex.doctor.report.storage.bean.ArrWave;
import com.brimedex.doctor.report.storage.bean.WaveChars;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads all annotation files of one recording directory at construction. The filtered ECG file
 * stays open for later ranged reads through seekTo and refreshData, until close.
 */
public class ECGResultFile {
	public short sports[];
	public byte beatTypes[];
	public SparseArray<ArrWave> arrWaves;
	public BinMatrix localBinMatrix;
	public SparseArray  waveCharses;

	public List<ReportTab> fastestHrt;
	public List<ReportTab> slowestHrt;

	private RandomAccessFile mFileData;
	private RandomAccessFile mFileSport;
	private RandomAccessFile mFileWave;
	private RandomAccessFile mFileBeat;
	private RandomAccessFile mFileArr;

	/**
	 * Gives bytes per wave record, bytes per sample (bytePoint) and channel count, which every
	 * offset below depends on.
	 */
	private int waveCharsSize = 32;
	int bytePoint = 2;
	short chan = 1;

	public ECGResultFile(String path) throws Exception {
		try{
			this.mFileData = new RandomAccessFile(path + "/"+ FileConfig.ECG_FILT_DATA_NAME + FileConfig.ECG_DATA_SUFFIX, "r");
			this.mFileSport = new RandomAccessFile(path + "/"+ FileConfig.SPORT_NAME + FileConfig.SPORT_SUFFIX, "r");
			this.mFileWave = new RandomAccessFile(path + "/"+ FileConfig.WAVE_NAME + FileConfig.ANN_SUFFIX, "r");
			this.mFileBeat = new RandomAccessFile(path + "/"+ FileConfig.BEAT_NAME + FileConfig.ANN_SUFFIX, "r");
			this.mFileArr = new RandomAccessFile(path + "/"+ FileConfig.ARR_NAME + FileConfig.ANN_SUFFIX, "r");
			readBeat();
			readArr();
			readWaves();
			readSport();
		}catch(Exception e){
			// Only the data file is closed here, because the finally block closes the other four
			// on both success and failure. On success the data file stays open.
			if(mFileData != null){
				this.mFileData.close();
			}
			throw e;
		}finally{
			if(mFileSport != null){
				this.mFileSport.close();
			}
			if(mFileWave != null){
				this.mFileWave.close();
			}
			if(mFileBeat != null){
				this.mFileBeat.close();
			}
			if(mFileArr != null){
				this.mFileArr.close();
			}
		}
	}


	/**
	 * 运动数据
	 * @throws IOException
	 */
	private void readSport() throws IOException {
		// Two bytes per value; an odd trailing byte is ignored.
		int sportSize = (int) (mFileSport.length() / 2);
		sports = new short[sportSize];
		for (int i = 0; i < sportSize; i++) {
			mFileSport.seek(i * 2);
			byte[] bts = new byte[2];
			mFileSport.read(bts);
			sports[i] = MathUtils.bytes2short(bts,true);
		}
	}
	
	private void readWaves() throws IOException{
		int waveSize = (int) (mFileWave.length() / this.waveCharsSize);
		this.waveCharses = new SparseArray();
		this.fastestHrt = new ArrayList();
		this.slowestHrt = new ArrayList();
		byte[] bts = new byte[this.waveCharsSize];
		for(int i=0; i<waveSize; i++){
			mFileWave.seek(this.waveCharsSize * i);
			mFileWave.read(bts);
			WaveChars waveChar = new WaveChars(bts, 0);
			waveChar.index = i;

			if(beatTypes != null && beatTypes.length > i && beatTypes[i] != 0){
				waveChar.beatType = beatTypes[i];
				// Keyed by rPeakIndex, so a later record with an equal key replaces the earlier
				// one.
				waveCharses.put(waveChar.rPeakIndex, waveChar);
				if(this.arrWaves != null){
					if(waveChar != null){
						// arrWaves is keyed by each record's own index field, so this pairs a
						// period record with the wave record at position i.
						if(this.arrWaves.indexOfKey(i) >= 0){
							if (this.arrWaves.get(i) != null) {
								ReportTab reportTab = new ReportTab();
								ArrWave   arrWave   = this.arrWaves.get(i);

								reportTab.setBpm(waveChar.hrt);//最快 最慢
								reportTab.setIndex(arrWave.waveStartIndex);
								// Integer division by 500: start 1000 and end 3600 give 2600 / 500
								// = 5.
								reportTab.setSecond((arrWave.waveEndIndex - arrWave.waveStartIndex)/500);//持续时间

								// Types 72 and 84 go to fastestHrt and types 66 and 73 go to
								// slowestHrt; any other type is not listed.
								if(arrWave.beatType == 72 || arrWave.beatType == 84){
									this.fastestHrt.add(reportTab);
								}else if(arrWave.beatType == 66 || arrWave.beatType == 73){
									this.slowestHrt.add(reportTab);
								}

							}
						}
					}
				}
			}else{
				// Waves with no beat entry, or with beat type 0, are still stored under
				// rPeakIndex, with beatType and hrt set to 0.
				waveChar.beatType = 0;
				waveChar.hrt = 0;
				waveCharses.put(waveChar.rPeakIndex, waveChar);
			}


		}
	}

	private void readBeat() throws IOException{
		int beatSize = (int) mFileBeat.length();
		beatTypes = new byte[beatSize];
		
		// One byte per wave record, read into the whole array in a single call.
		mFileBeat.read(beatTypes);
	}

	private void readArr() throws IOException{
		int arrSize = 21;
		// Fixed 21-byte records; a trailing partial record is skipped by the integer division.
		int arrCount = (int) (mFileArr.length() / arrSize);
		this.arrWaves = new SparseArray();
		for(int i = 0; i < arrCount; i++){
			mFileArr.seek(i * arrSize);
			byte[] bts = new byte[arrSize];
			mFileArr.read(bts);
			ArrWave arrWave = new ArrWave(bts,0);
			if(arrWave != null){
				this.arrWaves.put(arrWave.index, arrWave);
			}
		}

	}

	public long ecgLength(){
		long len = 0L;
		//读取ECG数据长度
		try {
			len = this.mFileData.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed length read leaves len at 0, so the method returns 0 instead of throwing.
		if(len == 0L || this.chan == 0 || this.bytePoint == 0){
			return 0L;
		}
		// Samples per channel: a 1000-byte file with chan 1 and bytePoint 2 gives 500.
		return len / (chan * bytePoint);
	}
	
	public void refreshData(int start, int len){
		//设置数据位置
		this.seekTo(start);
		localBinMatrix = new BinMatrix(chan, len);
		byte[] buff = new byte[bytePoint*chan*len];

		try {
			this.mFileData.read(buff);
			for(int i=0; i < localBinMatrix.row() * localBinMatrix.col(); i++){
				// Sample i goes to row i % chan and column i / chan, read from byte i * 2, which
				// matches a bytePoint of 2.
				localBinMatrix.setElement(i % localBinMatrix.row(), i / localBinMatrix.row(), MathUtils.bytes2short(buff, i * 2, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void seekTo(int pos) {
		// Byte offset of sample pos: pos 250 with chan 1 and bytePoint 2 seeks to byte 500.
		long position = chan * pos * bytePoint;
		try {
			this.mFileData.seek(position);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the filtered ECG file once the reads are over.
	 */
	public void close() {
		try {
			this.mFileData.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
